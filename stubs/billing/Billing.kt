// Stand-in for the app store's billing service, which can't be had here. Every purchase is answered
// unpaid; only a test's own call to answerPaid(true) makes it answer paid.
package billing

import android.util.Log

object Billing {
    private var paid = false

    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }

    fun purchase(productId: String): Boolean {
        Log.d("Billing", "purchase $productId: " + if (paid) "paid" else "unpaid")
        return paid
    }
}
