/*
 * Contract for a RecyclerView adapter that creates and binds holders, tracks selection state and
 * counts, maps positions, and combines, packs or unpacks long item ids. It also moves and removes
 * items and registers or unregisters observers. bindViewHolder and attachHolder have empty default
 * bodies; every other method must be implemented.
 */
package com.oplus.sdp.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface SelectionAdapter {
    RecyclerView.c0 createViewHolder(ViewGroup parent, int viewType);

    default void bindViewHolder(RecyclerView.c0 holder, int position) {
    }

    void updateSelection(int position, boolean isSelected, RecyclerView.c0 holder);

    RecyclerView.c0 createHolderFor(ViewGroup parent, int viewType);

    long combineIds(long id1, long id2);

    long packIds(int id1, int id2);

    int mapPosition(int position, int id);

    long unpackId(long id);

    long getItemIdAt(int position);

    int getViewType(int position);

    int getSpanSize(int length);

    boolean hasStableIds();

    int getItemCount();

    int getSelectionCount();

    boolean isSameRange(int startPosition, int endPosition);

    void registerObserver(RecyclerView.i observer);

    void unregisterObserver(RecyclerView.i observer);

    void moveItem(int fromPosition, int toPosition, boolean isSelected, RecyclerView.c0 holder);

    void onItemRemoved(int position);

    void removeItem(int position);

    default void attachHolder(RecyclerView.c0 holder, RecyclerView parent) {}
}
