package com.zallevik.app.interfaceimpl;

import com.zallevik.app.model.Model_Ping;

/** Tap on a ping row. */
public interface OnRecyclerTestDataClickListener {
    void OnClick(Model_Ping item);
}
