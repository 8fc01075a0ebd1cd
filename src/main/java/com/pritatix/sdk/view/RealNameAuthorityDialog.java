/*
 * Shows a name and ID-number form, validates it and reports the result to an OnEventListener.
 * Submit needs a non-empty trimmed name and an upper-cased ID that passes isIdCardNumber. If
 * either check fails it shows a toast and the form stays open, and submit never dismisses the
 * fragment itself. Cancel dismisses first and then calls onCancel. With no listener set, a valid
 * submit does nothing.
 */
package com.pritatix.sdk.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * 实名认证页：填写姓名和身份证号.
 */
@SuppressWarnings("deprecation")
public class RealNameAuthorityDialog extends DialogFragment {
    /**
     * There is one weight for each of the first 17 digits, matched by index in isIdCardNumber.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * The weighted sum modulo 11 indexes this string to give the expected last character.
     */
    private static final String ID_CARD_CHECK_CODES = "10X98765432";
    private OnEventListener mEventListener;

    public interface OnEventListener {
        void onSubmit(String realName, String idCard);

        void onCancel();
    }

    public static RealNameAuthorityDialog getInstance() {
        return new RealNameAuthorityDialog();
    }

    public void setEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With this set, back presses and outside touches cannot close the form.
        setCancelable(false);
        getDialog().setTitle(ResUtil.getString(getActivity(), "lt_real_name_authority_title_text"));
        View view = inflater.inflate(ResUtil.getResId(getActivity(), "layout", "lt_layout_real_name_authority"), container, false);
        final EditText realNameView = view.findViewById(ResUtil.getResId(getActivity(), "id", "real_name_input_view"));
        final EditText idCardView = view.findViewById(ResUtil.getResId(getActivity(), "id", "id_card_number_input_view"));
        view.findViewById(ResUtil.getResId(getActivity(), "id", "real_name_authority_submit_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = realNameView.getText().toString().trim();
                // Upper-casing lets a lower-case x in the last position pass the X check.
                String idCard = idCardView.getText().toString().trim().toUpperCase();
                if (realName.length() == 0) {
                    Toast.makeText(getActivity(), ResUtil.getString(getActivity(), ResId.string.lt_real_name_can_not_be_empty_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isIdCardNumber(idCard)) {
                    Toast.makeText(getActivity(), ResUtil.getString(getActivity(), ResId.string.lt_id_card_number_illegal_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEventListener != null) {
                    mEventListener.onSubmit(realName, idCard);
                }
            }
        });
        view.findViewById(ResUtil.getResId(getActivity(), "id", "real_name_authority_cancel_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mEventListener != null) {
                    mEventListener.onCancel();
                }
            }
        });
        return view;
    }

    /**
     * 18位身份证号：前17位数字，最后一位是按权重算出的校验码.
     */
    static boolean isIdCardNumber(String idCard) {
        // The pattern rejects wrong lengths, letters other than a final X, and non-ASCII digits
        // before any arithmetic runs. Each charAt(i) - '0' below is therefore 0 to 9.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, which indexes X, so the ID must end
        // in X.
        return ID_CARD_CHECK_CODES.charAt(sum % 11) == idCard.charAt(17);
    }
}
