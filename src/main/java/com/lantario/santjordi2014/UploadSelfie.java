/*
 * Uploads one photo file to the selfie web service in the background and shows upload progress on
 * the calling activity. Callers set the activity, and optionally a progress bar id and a status
 * text id, before calling execute. onPreExecute then shows either that inline bar or a spinner
 * dialog, doInBackground posts the file named by the first parameter as a multipart JPEG, and
 * onPostExecute hides the indicator and reports the result through the enviat flag set by the
 * background thread.
 */
package com.lantario.santjordi2014;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

class UploadSelfie extends AsyncTask<String, Void, Void> {
	 private static final String TAG = "UPLOAD_FOTO";
	 ProgressDialog pDialog;
	 String foto = "";
	 /**
	  * Set only after the POST returns without throwing; onPostExecute reads it to pick the status
	  * message.
	  */
	 private boolean enviat = false;
	 
	 Activity activity = null;
	 
	 private int idProgressbar = 0;
	 private ProgressBar progbar = null;
	 
	 private int idTextPujant = 0;
	 private TextView textPujant = null;
	 
	 public void setActivity(Activity act) {
	        this.activity = act;
	    }
	 
	 public void setProgressbar(int progressbar){
		 this.idProgressbar = progressbar;
	 }
	 
	 public void setTextPujant(int idText){
		 this.idTextPujant = idText;
	 }
	
	 
	 @Override
	 protected Void doInBackground(String... params) {
	  // The path must come as the first execute argument; an empty argument list throws here,
	  // outside the try, so it is not caught.
	  this.foto = params[0];
	  
	  HttpClient httpclient = new DefaultHttpClient();
	  try {
	   httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	   //server url:
	   HttpPost httppost = new HttpPost("http://www.app-host.example/stjordi/json/json_services.uploadSelfie.php");

	   File file = new File(foto);

	   MultipartEntity mpEntity = new MultipartEntity();
	   ContentBody foto = new FileBody(file, "image/jpeg");
	   // The server receives the file under the form field fotoUp with content type image/jpeg.
	   mpEntity.addPart("fotoUp", foto);


	   httppost.setEntity(mpEntity);
	   
	   httpclient.execute(httppost);
	   enviat = true;

	  } catch (Exception e) {
	   e.printStackTrace();
	  } finally {
	   // Runs on success and failure alike, so the client's connections are released either way.
	   httpclient.getConnectionManager().shutdown();
	  }
	  
	  return null;
	 }
	
	 
	 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An id of 0, the default, selects the dialog path; only a positive id selects the
			// inline bar.
			if (idProgressbar > 0){
				View rootView = this.activity.getWindow().getDecorView().findViewById(idProgressbar);
				this.progbar = (ProgressBar) rootView.findViewById(idProgressbar);
				this.progbar.setVisibility(View.VISIBLE);
				this.progbar.setClickable(false);
				if (idTextPujant > 0){
					rootView = this.activity.getWindow().getDecorView().findViewById(idTextPujant);
					this.textPujant = (TextView) rootView.findViewById(idTextPujant);
					this.textPujant.setText("Enviant a la web de selfies...");
				}
			} else {
				pDialog = new ProgressDialog(this.activity);
				pDialog.setMessage("Pujant Selfie...");
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setCancelable(true);
				pDialog.show();
			}

		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Must take the same branch as onPreExecute: pDialog exists only when that method
			// skipped the bar, so changing the ids after execute would dismiss a null dialog or
			// look up an unset view.
			if (idProgressbar > 0){
				View rootView = this.activity.getWindow().getDecorView().findViewById(idProgressbar);
				this.progbar = (ProgressBar) rootView.findViewById(idProgressbar);
				this.progbar.setVisibility(View.GONE);
				if (idTextPujant > 0){
					rootView = this.activity.getWindow().getDecorView().findViewById(idTextPujant);
					this.textPujant = (TextView) rootView.findViewById(idTextPujant);
					this.textPujant.setText(enviat ? "Selfie Enviat" : "No s'ha pogut enviar el selfie");
				}
			} else pDialog.dismiss();	
		}	
 }
