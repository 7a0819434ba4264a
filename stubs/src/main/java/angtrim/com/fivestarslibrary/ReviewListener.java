// Stand-in for the angtrim.com.fivestarslibrary library, which no registry serves. Written from
// the app's callers (view.bolao.MeusBoloes); only the members the app uses.
package angtrim.com.fivestarslibrary;

/** Called when the user confirms a rating above the dialog's upper bound. */
public interface ReviewListener {
    void onReview(int stars);
}
