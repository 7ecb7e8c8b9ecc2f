/*
 * Shows an ObnezaInfo as a list in a dialog. FACTORY.newInstance stores the info in the fragment
 * arguments under infoKey, and onViewCreated reads it back to feed an ObnezaInfoAdapter in a
 * vertical RecyclerView. When the arguments or the info are missing, the list gets no adapter, but
 * the close button still dismisses the dialog.
 */
package app.activation.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.obneza.ObnezaInfoAdapter;
import app.obneza.ObnezaInfo;

import com.dorsadex.myonespan.R;

import java.util.HashMap;

/**
 * This class represents the Obneza Info fragment.
 */
public final class ObnezaInfoFragment extends MatchWidthDialogFragment {
    private HashMap viewCache;
    /**
     * The newInstance writer and the onViewCreated reader both use this one key.
     */
    private static String infoKey = "OBNEZA_INFO";
    public static final ObnezaInfoFragment.ObnezaInfoFragmentFactory FACTORY = new ObnezaInfoFragment.ObnezaInfoFragmentFactory();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_obneza_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        ObnezaInfo obnezaInfo = null;
        if (arguments != null) {
            // getParcelable returns null when the key is absent, and the null check below handles
            // that.
            obnezaInfo = arguments.getParcelable(infoKey);
        }

        if (obnezaInfo != null) {
            RecyclerView recyclerView = view.findViewById(R.id.fragment_obneza_rl_info);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            // The adapter gets the whole ObnezaInfo and turns it into rows.
            recyclerView.setAdapter(new ObnezaInfoAdapter(obnezaInfo));
        }

        View closeButton = view.findViewById(R.id.fragment_obneza_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ObnezaInfoFragment.this.dismiss();
            }
        });
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * The private constructor leaves FACTORY as the only instance; the list is only filled when
     * the arguments carry the info, which newInstance provides.
     */
    public static final class ObnezaInfoFragmentFactory {
        public final String getInfoKey() {
            return ObnezaInfoFragment.infoKey;
        }

        public final ObnezaInfoFragment newInstance(ObnezaInfo obnezaInfo) {
            ObnezaInfoFragment fragment = new ObnezaInfoFragment();
            Bundle args = new Bundle();
            // Arguments stay with the fragment, so the framework restores them when it recreates
            // the fragment, and the info survives recreation.
            args.putParcelable(getInfoKey(), obnezaInfo);
            fragment.setArguments(args);
            return fragment;
        }

        private ObnezaInfoFragmentFactory() {
        }
    }
}
