/*
 * A wrapper whose mListTest field receives the parsed ping history entries.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** userPingHistories reply (Gson). */
public class Model_Main_Ping {
    public ArrayList<Model_Ping> mListTest;
}
