/*
 * A Runnable that shows a long Toast about a push integration fault on the Activity it was built
 * with.
 */
package com.ixlavik.lingdo.push;

import android.app.Activity;
import android.widget.Toast;

final class PushErrorToast implements Runnable {
       final Activity activity;

      PushErrorToast(Activity activity) {
          this.activity = activity;
           }

      @Override
      public final void run() {
         Toast.makeText(activity, "Push接入功能有故障,请检查!", Toast.LENGTH_LONG).show();
         }
}
