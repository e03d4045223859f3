/*
 * Shows one device as eight label/value rows. During construction, initMiddle inflates the layout,
 * fills in each label and sets every value to a no-data placeholder. onResume then overwrites
 * seven of the values from the bundle that DevicesView builds when a row is tapped, using the same
 * resource-string keys. goBack returns to the device list.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mitavel.dto.R;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.widget.DeviceDetail;

public class DeviceDetailView extends BaseView {



    /**
     * Each DeviceDetail is a label/value pair; deviceArgu receives no bundle value, so it keeps
     * its placeholder.
     */
    private DeviceDetail deviceCode;
    private DeviceDetail deviceName;
    private DeviceDetail deviceEnter;
    private DeviceDetail deviceType;
    private DeviceDetail deviceFacNum;
    private DeviceDetail deviceAddr;
    private DeviceDetail deviceLonlat;
    private DeviceDetail deviceArgu;


    public DeviceDetailView(Context context) {
        super(context);
    }

    @Override
    protected void initMiddle() {
        findViews();
        initDefaultData();
    }

    private void findViews() {
        // middle_view must be assigned first because BaseView.findViewById searches inside it.
        middle_view = (ViewGroup) View.inflate(context, R.layout.view_device_detail, null);
        // The casts require these layout ids to be DeviceDetail widgets, or construction fails
        // with ClassCastException.
        deviceCode =  (DeviceDetail) findViewById(R.id.detail_device_codeDD);
        deviceName =  (DeviceDetail) findViewById(R.id.detail_device_NameDD);
        deviceEnter =  (DeviceDetail) findViewById(R.id.detail_device_enterDD);
        deviceType =  (DeviceDetail) findViewById(R.id.detail_device_typeDD);
        deviceFacNum =  (DeviceDetail) findViewById(R.id.detail_device_facnumDD);
        deviceAddr =  (DeviceDetail) findViewById(R.id.detail_device_AddrDD);
        deviceLonlat =  (DeviceDetail) findViewById(R.id.detail_device_lonlatDD);
        deviceArgu =  (DeviceDetail) findViewById(R.id.detail_device_arguDD);
    }



    private void initDefaultData() {
        deviceCode.setKeyNameText(getResString(R.string.detail_device_codeDD));
        deviceName.setKeyNameText(getResString(R.string.detail_device_NameDD));
        deviceEnter.setKeyNameText(getResString(R.string.detail_device_enterDD));
        deviceType.setKeyNameText(getResString(R.string.detail_device_typeDD));
        deviceFacNum.setKeyNameText(getResString(R.string.detail_device_facnumDD));
        deviceAddr.setKeyNameText(getResString(R.string.detail_device_AddrDD));
        deviceLonlat.setKeyNameText(getResString(R.string.detail_device_lonlatDD));
        deviceArgu.setKeyNameText(getResString(R.string.detail_device_arguDD));

        // These placeholders stay visible when no bundle was set.
        deviceCode.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceName.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceEnter.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceType.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceFacNum.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceAddr.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceLonlat.setKeyValueText(getResString(R.string.detail_device_nodata));
        deviceArgu.setKeyValueText(getResString(R.string.detail_device_nodata));
    }

    @Override
    public void onResume() {
        // Keys are read through resource strings, so they must match the strings DevicesView uses
        // when writing them.
        if (bundle != null) {
            deviceCode.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_code)));
            deviceName.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_name)));
            deviceEnter.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_enter)));
            deviceType.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_type)));
            deviceFacNum.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_facnum)));
            deviceAddr.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_addr)));
            // Longitude and latitude share one row: "113.2" and "23.1" give "113.2, 23.1". A
            // missing key makes getString return null, which the concatenation renders as "null".
            deviceLonlat.setKeyValueText(bundle.getString(getResString(R.string.status_bundle_device_lon)) + ", " + bundle.getString(getResString(R.string.status_bundle_device_lat)));
        }
    }

    /**
     * This screen has nothing clickable, so no listeners are registered.
     */
    @Override
    protected void setListeners() {

    }

    @Override
    public int getViewId() {
        return Constant.ID_VIEW_DEVICEDETAIL;
    }

    @Override
    public boolean goBack() {
        // Always handles Back by returning to the device list.
        changeView(DevicesView.class);
        return true;
    }
}
