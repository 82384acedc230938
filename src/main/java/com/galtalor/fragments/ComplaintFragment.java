/*
 * Fragment that inflates the complaint layout and returns it as its view, with no further wiring.
 */
package com.galtalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galtalor.R;

public class ComplaintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next line requires the host to be an AppCompatActivity; any other host
        // throws ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();

        return rootView;
    }

}
