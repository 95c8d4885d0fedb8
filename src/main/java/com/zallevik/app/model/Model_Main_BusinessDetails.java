/*
 * A wrapper whose mListTest list carries the parsed business details, one per entry.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** businessDetailsById reply (Gson). */
public class Model_Main_BusinessDetails {
    public ArrayList<Model_BusinessDetails> mListTest;
}
