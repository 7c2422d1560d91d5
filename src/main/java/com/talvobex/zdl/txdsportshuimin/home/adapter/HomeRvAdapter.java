/*
 * Describes a four-row list whose view type equals its position, with a bind method that branches
 * on that type and four holder classes that only wrap a view.
 */
package com.talvobex.zdl.txdsportshuimin.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: revyclerview四种条目类型adapter
 */
public class HomeRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Each constant equals the position it is used for, so position 2 yields Newest.
     */
    public static final int BANNER = 0;
    public static final int Three = 1;
    public static final int Newest = 2;
    public static final int Stadium = 3;
    /**
     * Public and rewritten on each getItemViewType call, so it holds the type of the last position
     * asked about, not of any bound row.
     */
    public int currentType = 0;
    private Context mContext;
    public static final String GOODS_BEAN = "goods_bean";

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == BANNER) {

        } else if (getItemViewType(position) == Three) {

        } else if (getItemViewType(position) == Newest) {

        } else if (getItemViewType(position) == Stadium) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside 0 to 3 would keep the previous currentType, but getItemCount limits
        // positions to those four.
        switch (position) {
            case 0:
                currentType = BANNER;
                break;
            case 1:
                currentType = Three;
                break;
            case 2:
                currentType = Newest;
                break;
            case 3:
                currentType = Stadium;
                break;
        }
        return currentType;
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so the list always has exactly one row of each type regardless of
        // any data.
        return 4;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ThreeViewHolder extends RecyclerView.ViewHolder {

        public ThreeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class NewestViewHolder extends RecyclerView.ViewHolder {
        public NewestViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class StadiumViewHolder extends RecyclerView.ViewHolder {

        public StadiumViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
