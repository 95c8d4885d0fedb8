/*
 * A wrapper whose single field receives the parsed article list.
 */
package com.zallevik.app.model;

import java.util.ArrayList;

/** getAuthorLists reply (Gson). */
public class Model_Article_Main {
    public ArrayList<Model_Articles> modelArticlesArrayList;
}
