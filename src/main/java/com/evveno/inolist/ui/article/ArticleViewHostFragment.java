/*
 * Hosts an article view fragment as a child inside R.id.article_view_host and passes visibility
 * hints on to the first fragment it was given.
 */
package com.evveno.inolist.ui.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.fragment.BackPressUtils;

public class ArticleViewHostFragment extends BackPressUtils {
    private Fragment host;

    public static ArticleViewHostFragment newInstance(Fragment host) {
        ArticleViewHostFragment fragment = new ArticleViewHostFragment();
        // Kept in a field, not in the arguments Bundle.
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article_view_host, container, false);

        if (host != null) {
            // The first article view is placed without a back stack entry.
            showArticleView(host, false);
        }

        return v;
    }

    /**
     * With addToBackStack true, back navigation can return to the view that was replaced.
     */
    public void showArticleView(Fragment articleView, boolean addToBackStack) {
        if (addToBackStack) {
            getChildFragmentManager().beginTransaction().replace(R.id.article_view_host, articleView).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.article_view_host, articleView).commit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the hint to the first fragment only, not to views later shown through
        // showArticleView.
        if (host != null) {
            host.setUserVisibleHint(isVisibleToUser);
        }
    }

}
