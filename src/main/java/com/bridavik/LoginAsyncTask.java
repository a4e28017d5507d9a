/*
 * Runs a login off the UI thread behind a spinner dialog. doInBackground requests the login with
 * the first argument and then uploads records. onPostExecute clears the activity's loginStarted
 * flag, dismisses the dialog and passes the response to parseLoginResult.
 */
package com.bridavik;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

class LoginAsyncTask extends AsyncTask<String, Void, String> {
    final LTEMapMain mainActivity;
    ProgressDialog progressDialog;

    public LoginAsyncTask(LTEMapMain mainActivity, Context context) {
        this.mainActivity = mainActivity;
        // The dialog is shown from the constructor, so the task has to be built on the UI thread.
        progressDialog = new ProgressDialog(context, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.isLogin);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    /**
     * Only account[0] is read, so execute needs at least one argument.
     */
    protected String loginInBackground(String... account){
        String response = mainActivity.requestLogin(account[0]);
        // The upload runs on the same background thread after the request, so the dialog stays up
        // until both finish.
        mainActivity.uploadRecord();
        return response;
    }

    protected void onLoginResult(String result){
        mainActivity.loginStarted = false;
        progressDialog.dismiss();
        mainActivity.parseLoginResult(result);
    }

    protected void updateProgress(Void... values){

    }

    @Override
    protected String doInBackground(String... account) {
        return loginInBackground(account);
    }

    @Override
    protected void onPostExecute(String result){
        onLoginResult(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }
}
