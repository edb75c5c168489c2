/*
 * Inflates the schedule layout as a plain fragment; its click handler currently does nothing.
 */
package com.belnedor.fuji.fragment.remind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnedor.fuji.R;

public class RiChengFragment extends Fragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        return inflater.inflate(R.layout.fragment_two_richeng, container, false);
    }

    @Override
    public void onClick(View view) {

    }
}
