/*
 * Holds the shared service manager and acts as the Retrofit callback for requests its subclasses
 * send. onAttach fetches the manager so it is ready before onCreateView. onResponse first
 * dismisses the progress dialog. It then either logs the user out on status -200 or saves account
 * and ad settings from the response into shared preferences. FragmentMine overrides onResponse and
 * calls this one first.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.manager.DataCleanManager;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTemplate extends Fragment implements Callback<ResponseObject> {

    protected XiuxiankaServiceManager xiuxiankaServiceManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach, so subclasses can use it from onCreateView and onResume onwards.
        xiuxiankaServiceManager = XiuxiankaServiceManager.getInstances();
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        RetrofitProgressDialog.dismissProgressDialog();
        ResponseObject responseObject = response.body();
        if (responseObject != null) {

            // -200: log out, clear local data and go back to the login screen
            if (responseObject.getResponseStatus() == -200) {
                Intent outIntent = new Intent(XXBApplication.getInstance(), LoginActivity.class);
                SDKCoreHelper.logout(false);
                DataCleanManager.cleanSharedPreference(XXBApplication.getInstance());
                SharedPreferences sharedPreferences = XXBApplication.getInstance().getSharedPreferences("save_file_name", Context.MODE_PRIVATE);
                FreebarSharedPreferences.removeAll(sharedPreferences);
                SharedPreferences sharedPreferences1 = XXBApplication.getInstance().getSharedPreferences("com.yuntongxun.ecdemo_preferences", Context.MODE_PRIVATE);
                FreebarSharedPreferences.removeAll(sharedPreferences1);
                // NEW_TASK is needed because the login screen is started from the application
                // context, not from an activity.
                outIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XXBApplication.getInstance().startActivity(outIntent);
            } else {
                // Every other response with a body refreshes the stored customer id and phone
                // under these exact key spellings, which any reader must match.
                FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "comtumeerId", responseObject.getCustomerId());
                FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "comtume_number", responseObject.getCustomePhone());

                // is_hy is written only when the flag is 1, so a later 0 does not overwrite a 1
                // stored earlier.
                if(responseObject.getIsHy()==1){
                    FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "is_hy", responseObject.getIsHy());
                }

                String ad_sdk = responseObject.getAndroid_AD_SDK();
                Log.e("ad_sdk为空 ",ad_sdk==null?true+"":false+"");

                if(!TextUtils.isEmpty(ad_sdk)){
                    Log.e("ad_sdk: ",ad_sdk);
                    // The value is a semicolon-separated list: the whole string is saved as the
                    // array entry and the first item as the chosen SDK, so a;b saves a;b and a.
                    String[] keySet = ad_sdk.split(";");
                    String key = keySet[0];
                    FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "Android_AD_SDK_ARRAY", ad_sdk);
                    FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "Android_AD_SDK", key);
                }
                // These three ad settings are saved on every non-logout response, whether or not
                // an SDK list came with it.
                FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "SHOW_AD", responseObject.isWhether_show_ad());
                FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "SHOW_H_AD", responseObject.isWhether_show_h_ad());
                FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "FLOW_AD_STEP", responseObject.getFlowAdStep());
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // A failed call only dismisses the progress dialog. No error is shown, so FragmentMine
        // keeps its pending text.
        RetrofitProgressDialog.dismissProgressDialog();
    }
}
