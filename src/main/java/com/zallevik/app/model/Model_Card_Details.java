package com.zallevik.app.model;

/**
 * A card saved on the device (database/Tbl_Add_Card_Info); validity is "MM/yy".
 */
public class Model_Card_Details {
    public String id, cardnum, accname, validity, cvv;
}
