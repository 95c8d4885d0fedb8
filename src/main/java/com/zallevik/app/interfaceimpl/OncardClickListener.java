package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_Card_Details;

/** Saved-card row listener: the card of the tapped row. */
public interface OncardClickListener {
    void onCardClick(Model_Card_Details card);
}
