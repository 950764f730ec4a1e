/*
 * Callback that receives the clicked view and its position in the list.
 */
package com.lanridor.nathvivah.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {
    void itemClicked(View view, int position);
}
