/*
 * Edits and submits a device's longitude, latitude and installation address. initMiddle inflates
 * the form, sizes the logo and rows from Constant values, and registers the submit click. onResume
 * fills the code text and the three fields from the bundle. On submit, the three fields must all
 * be non-empty; the form is then sent with pukId and the current user. Only a result of exactly
 * "true" shows success and switches to MainMapView.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitavel.dto.R;
import com.mitavel.dto.model.gson.CommonResult;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.viewmanager.MiddleManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FlagToBindView extends BaseView implements View.OnClickListener {

    private TextView deviceCodeTV;
    private ImageView flag_logo;
    private TableRow lonTable;
    private TableRow latTable;
    private TableRow addrTable;
    private EditText lonET;
    private EditText latET;
    private EditText addrET;
    private Button submitBTN;

    /**
     * Device key read from the bundle in onResume; it stays 0 if no bundle was set.
     */
    private int pukId;

    public FlagToBindView(Context context) {
        super(context);
    }

    @Override
    protected void initMiddle() {
        findViews();
        setListeners();
    }

    private void findViews() {
        middle_view = (ViewGroup) View.inflate(context, R.layout.view_flagtobind, null);
        deviceCodeTV = (TextView) findViewById(R.id.flag_device_numTV);
        flag_logo = (ImageView) findViewById(R.id.flag_logo);
        lonTable = (TableRow) findViewById(R.id.flag_lontable);
        latTable = (TableRow) findViewById(R.id.flag_lattable);
        addrTable = (TableRow) findViewById(R.id.flag_addrtable);
        lonET = (EditText) findViewById(R.id.flag_lonET);
        latET = (EditText) findViewById(R.id.flag_latET);
        addrET = (EditText) findViewById(R.id.flag_addrET);
        submitBTN = (Button) findViewById(R.id.flag_submitBTN);

        // The logo is a square of side FLAGLOGOWIDTH. The longitude and latitude rows share one
        // size, while the address row keeps the same width but uses FLAGADDREDITEXTHEIGHT for its
        // height.
        setWH(flag_logo, Constant.FLAGLOGOWIDTH, Constant.FLAGLOGOWIDTH);
        setViewMargins(flag_logo, 0, Constant.FLAGLOGOMARGINTOP, 0, 0);
        setWH(lonTable, Constant.FLAGCOMMONWIDTH, Constant.FLAGCOMMONHEIGHT);
        setWH(latTable, Constant.FLAGCOMMONWIDTH, Constant.FLAGCOMMONHEIGHT);
        setWH(addrTable, Constant.FLAGCOMMONWIDTH, Constant.FLAGADDREDITEXTHEIGHT);

    }

    @Override
    protected void setListeners() {
        submitBTN.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (bundle != null) {
            // getInt returns 0 when the key is missing.
            pukId = bundle.getInt(getResString(R.string.status_bundle_device_pukid));
            // StringUtils.replace substitutes every "CODE" in the template; with code "D01", a
            // template "No. CODE" becomes "No. D01", and a null code becomes "null" through
            // String.valueOf.
            deviceCodeTV.setText(StringUtils.replace(getResString(R.string.flag_device_numTV), "CODE",
                    String.valueOf(bundle.getString(getResString(R.string.status_bundle_device_code)))));
            // getDouble returns 0.0 when the key is absent or holds another type, so the field
            // then reads "0.0".
            lonET.setText(String.valueOf(bundle.getDouble(getResString(R.string.status_bundle_device_lon))));
            latET.setText(String.valueOf(bundle.getDouble(getResString(R.string.status_bundle_device_lat))));
            addrET.setText(bundle.getString(getResString(R.string.status_bundle_device_addr)));

        }
    }

    @Override
    public int getViewId() {
        return Constant.ID_VIEW_FLAGTOBIND;
    }

    @Override
    public boolean goBack() {

        // Back always returns to the map without submitting.
        MiddleManager.getInstance().changeView(MainMapView.class);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only submitBTN is registered with this listener, so other ids fall through with no
        // action.
        switch (view.getId()) {
            case R.id.flag_submitBTN:
                // Text is taken untrimmed, so a field holding only spaces passes the length check.
                String lon = lonET.getEditableText().toString();
                String lat = latET.getEditableText().toString();
                String addr = addrET.getEditableText().toString();

                // All three fields must be non-empty; otherwise only a toast is shown and nothing
                // is sent.
                if(lon.length() != 0 && lat.length()!=0 && addr.length()!=0) {

                    Map<String, String> params = new HashMap<String, String>();

                    // Numbers are sent as strings through "" + value, and lon and lat are sent
                    // exactly as typed, without parsing.
                    params.put("pukId", "" + pukId);
                    params.put("userId", "" + Constant.USER_ID);
                    params.put("userName", Constant.USER_NAME);
                    params.put("longitude", lon);
                    params.put("latitude", lat);
                    params.put("installationAddress", addr);


                    startPostRequest(params, Constant.SERVER_ADDR + Constant.ADDR_POSTLONLATINFO, CommonResult.class, new Response.Listener<CommonResult>() {
                        @Override
                        public void onResponse(CommonResult commonResult) {
                            // Success requires a non-null result whose getResult() equals "true"
                            // exactly; "True", null or any other value counts as failure.
                            if (commonResult == null || !"true".equals(commonResult.getResult())) {
                                showToastString(getResString(R.string.toast_opear_fail));
                            }else{
                                showToastString(getResString(R.string.toast_opear_success));
                                changeView(MainMapView.class);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // This custom listener replaces BaseView's default, so a network error
                            // shows the operation-failed toast instead of the connection toast.
                            showToastString(getResString(R.string.toast_opear_fail));
                        }
                    });
                }else{
                    showToastString(getResString(R.string.toast_cannot_be_null));
                }
                break;
        }
    }
}
