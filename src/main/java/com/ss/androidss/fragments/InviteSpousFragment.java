/*
 * Takes the spouse's email in a dialog and checks it when the invite button is pressed. A trimmed,
 * non-empty address is stored through WebConstants and the dialog closes; nothing goes to the
 * server from here.
 */
package com.ss.androidss.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teldetra.android.R;
import com.ss.network.WebConstants;
import com.ss.utils.ToastUtil;

/**
 * A dialog that takes the spouse's email. The address is saved, and MyWeddingActionActivity sends
 * it with createWedding, which invites the spouse.
 */
public class InviteSpousFragment extends DialogFragment implements View.OnClickListener {

    private EditText etvSpouseEmail;

    /**
     * The framework recreates fragments through a public no-argument constructor, so any arguments
     * would have to travel in a Bundle.
     */
    public InviteSpousFragment() {
        // Required empty public constructor
    }

    public static InviteSpousFragment newInstance() {
        return new InviteSpousFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_spouse, container, false);
        etvSpouseEmail = (EditText) view.findViewById(R.id.etvSpouseEmail);
        view.findViewById(R.id.btnInviteSpouse).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String email = etvSpouseEmail.getText().toString().trim();
        // Only emptiness is checked, after trimming the outer spaces; an empty field keeps the
        // dialog open with a toast.
        if (email.isEmpty()) {
            ToastUtil.show(getActivity(), getString(R.string.txt_msg_required));
            return;
        }
        WebConstants.saveSpouseEmail(getActivity(), email);
        dismiss();
    }
}
