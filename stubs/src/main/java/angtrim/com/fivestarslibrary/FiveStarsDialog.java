// Stand-in for the angtrim.com.fivestarslibrary library, which no registry serves. Written from
// the app's callers (view.bolao.MeusBoloes); only the members the app uses.
package angtrim.com.fivestarslibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A rating dialog with five stars, shown once the app has been launched a given number of times.
 * Launches and the "never" choice are kept in SharedPreferences.
 */
public class FiveStarsDialog {

    private static final String PREFS = "fivestarslibrary";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DISABLED = "disabled";

    private final Context context;
    private final String supportEmail;
    private String title = "";
    private String rateText = "";
    private String neverText = "Never";
    private String negativeText = "Not now";
    private String positiveText = "Ok";
    private boolean forceMode;
    private int style;
    private int upperBound = 4;
    private boolean international;
    private boolean showOnZeroStars;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    /** supportEmail is only kept; this stand-in sends no e-mail. */
    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setNeverText(String neverText) {
        this.neverText = neverText;
        return this;
    }

    public FiveStarsDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public FiveStarsDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /** Only kept; false (the app's value) is the normal behaviour described above. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /** Theme resource of the AlertDialog; 0 uses the context's default. */
    public FiveStarsDialog setStyle(int style) {
        this.style = style;
        return this;
    }

    /** Ratings at or under this value go to the NegativeReviewListener. */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /** Only kept: no store-specific action is taken in any case. */
    public FiveStarsDialog setInternational() {
        this.international = true;
        return this;
    }

    /** Whether confirming with no star selected still calls a listener. */
    public FiveStarsDialog setShowOnZeroStars(boolean showOnZeroStars) {
        this.showOnZeroStars = showOnZeroStars;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    /**
     * Counts one launch and shows the dialog when the count has reached numberOfLaunches, unless
     * the user chose "never".
     */
    public void showAfter(int numberOfLaunches) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DISABLED, false)) {
            return;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches >= numberOfLaunches) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(0f);

        // Wrapped so the bar keeps its five stars instead of stretching to the dialog's width.
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, 0);
        container.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = style != 0
                ? new AlertDialog.Builder(context, style)
                : new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(rateText)
                .setView(container)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRated((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(negativeText, null)
                .setNeutralButton(neverText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                                .edit().putBoolean(KEY_DISABLED, true).apply();
                    }
                })
                .show();
    }

    private void onRated(int stars) {
        if (stars == 0 && !showOnZeroStars) {
            return;
        }
        if (stars <= upperBound) {
            if (negativeReviewListener != null) {
                negativeReviewListener.onNegativeReview(stars);
            }
        } else if (reviewListener != null) {
            reviewListener.onReview(stars);
        }
    }
}
