/*
 * Checks the saved-card table against the application's database. Two inserted cards are read back
 * in insertion order with their holder name and validity, and deleting one by card number leaves
 * only the other.
 */
package com.zallevik.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zallevik.app.application.One99App;
import com.zallevik.app.model.Model_Card_Details;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Tbl_Add_Card_InfoTest {

    @Test
    public void savedCardsAreStoredReadBackAndDeleted() {
        // The database handle is a static on the application class, so the test first checks that
        // Robolectric built that application and that the handle is set.
        assertEquals(One99App.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(One99App.sqLiteDatabase);

        Tbl_Add_Card_Info.Insert("4242424242424242", "Ann Lee", "04/29");
        Tbl_Add_Card_Info.Insert("5555555555554444", "Bo Chan", "11/30");

        // The assertions expect getData to return rows in insertion order, with the first inserted
        // card at index 0.
        ArrayList<Model_Card_Details> cards = Tbl_Add_Card_Info.getData();
        assertEquals(2, cards.size());
        assertEquals("Ann Lee", cards.get(0).accname);
        assertEquals("11/30", cards.get(1).validity);

        // Deletion is keyed by the card number alone.
        Tbl_Add_Card_Info.DeleteCardDetails("4242424242424242");
        cards = Tbl_Add_Card_Info.getData();
        assertEquals(1, cards.size());
        assertEquals("5555555555554444", cards.get(0).cardnum);
    }
}
