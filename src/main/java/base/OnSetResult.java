/*
 * Callback through which a page or dialog that another page opened hands its result back as an
 * Intent.
 */
package base;

import android.content.Intent;

/**
 * Receives the result of a page or dialog that was opened by another page.
 */
public interface OnSetResult {
    void setResult(Intent intent);
}
