// Stand-in for the bank's card-to-card payment SDK (com.top.lib.mpl, not served by any registry): only the members
// this app calls. It moves no money: started with the "Token" extra, it finishes at once, unpaid
// (RESULT_CANCELED), unless a test called setNextPaymentPaid(true) before; that answers RESULT_OK once.
// The result Intent carries the same "Token".
package com.top.lib.mpl.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CardToCardInitiator extends Activity {
    private static boolean nextPaymentPaid;

    /** For tests only: the next payment answers paid. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static synchronized boolean takeNextPaymentPaid() {
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra("Token", getIntent().getStringExtra("Token"));
        setResult(takeNextPaymentPaid() ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
