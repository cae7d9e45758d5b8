/*
 * Runs doWork on a background thread and shows progress while it runs. The progress is either a
 * modal spinner dialog or, when showProgressDialog is false, a progress bar and text view looked
 * up by id in the Activity window. doInBackground stores any exception from doWork through
 * setError instead of throwing it. onPostExecute dismisses the dialog. On error it shows the
 * message with Msg.ok and skips onEnd; otherwise it hides the bar and text and passes the result
 * to onEnd on the UI thread.
 */
package com.lantario.santjordi2014.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AsyncTaskAdapter extends AsyncTask<Object, Object, Object> {
	protected Context ctx        = null;
	private ProgressDialog progDialog=null;
	private String  msg        ="";
	private Throwable error      =null;
	private int     gravity    =0;
	private boolean showProgressDialog=true;
	private boolean ambDimming=true;
	private int idProgressbar=0;
	private View viewProgressbar=null;
	private ProgressBar progbar=null;
	private int[] idBloquejar=null;
	private int idTextProgress=0;
	private TextView textViewProgress=null;
	private String textProgress="";
	
	public AsyncTaskAdapter(final Context context, final int gravity, final boolean showProgressDialog, 
					        final  boolean ambDimming, final View view, final int idProgressbar, 
					        final int idTextProgress, final String textProgress, final int idBloquejar[] ){
	   ctx=context;
	   this.gravity=gravity;
	   this.showProgressDialog=showProgressDialog;
	   this.ambDimming=ambDimming;
	   this.idProgressbar=idProgressbar;
	   this.viewProgressbar = view;
	   this.idBloquejar=idBloquejar;
	   this.idTextProgress=idTextProgress;
	   this.textProgress     =textProgress;
	}
	
	public AsyncTaskAdapter setMessage(final String m) {
	   // Null becomes an empty string so that the trim() call in createWaitDlg cannot fail.
	   msg=m==null?"":m;
	   return this;
	}
	
	private Dialog createWaitDlg(){
		 progDialog = new ProgressDialog(ctx);
		 progDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
		 
		 // A blank or whitespace-only message leaves the spinner with no text.
		 if( msg.trim().length()>0 ) 
			progDialog.setMessage(msg);
		 else
		    progDialog.setMessage(null);
					  
		 progDialog.setIndeterminate(true);
		 // The dialog cannot be dismissed by the user, so it stays up until closeMessage runs in
		 // onPostExecute.
		 progDialog.setCancelable(false);
		 
		 if( !ambDimming ) progDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		 return progDialog;
	}
	
	protected void onPreExecute() {
		if( showProgressDialog ){
			createWaitDlg();
			progDialog.show();
			// Gravity 0 keeps the dialog's default position.
			if( gravity!=0 ) progDialog.getWindow().setGravity( gravity );
		}else{
		
		    // An id of zero or less turns off that widget; ctx must be an Activity here, or the
		    // cast throws ClassCastException.
		    if( idProgressbar>0 ){
		    	View view=((Activity)ctx).getWindow().getDecorView().findViewById( idProgressbar  );
		    	progbar  = (ProgressBar)(view.findViewById( idProgressbar ));
		    	progbar.setVisibility( View.VISIBLE );    
		        progbar.setClickable(false);
		    }  
		    
		    if( idTextProgress>0 ){ 
		    	View view=((Activity)ctx).getWindow().getDecorView().findViewById( idTextProgress );
		    	textViewProgress  = (TextView)(view.findViewById( idTextProgress ));
		    	textViewProgress.setVisibility( View.VISIBLE );
		    	textViewProgress.setText(textProgress);
		    	textViewProgress.setClickable(false);
		    }
		}   
	}
	
    /**
     * The exception is stored here; onPostExecute reads it to decide between the error dialog and
     * onEnd.
     */
    protected void setError(Throwable e){ error=e; }
    
    private void closeMessage(){
       if (progDialog != null) {
           progDialog.dismiss();
           progDialog = null;
       }
    }
    
	protected abstract Object doWork(Object... params) throws Exception;

	@Override
	protected Object doInBackground(Object... params) {
		Object o=null;
		
		try{
			o=doWork(params); 
		} catch(Exception ex) {
			setError(ex);
		}
		
		return o;
	}
	
	protected abstract void onEnd(Object result);
	
	@Override
	protected void onPostExecute(Object result) {
		closeMessage();
		
		// On the error path the progress bar and text stay visible and onEnd is not called.
		if( error!=null ){
			Msg.ok( ctx, "Error:",error.getMessage() );
			// The error is cleared so a later onPostExecute on this instance does not report it
			// again.
			error=null;
		}else{
			if( idProgressbar>0 ){ 
		    	View view=((Activity)ctx).getWindow().getDecorView().findViewById( idProgressbar );
		    	progbar  = (ProgressBar)(view.findViewById( idProgressbar ));
		    	progbar.setVisibility( View.GONE );    
			}  
			
			if( idTextProgress>0 ){
		    	View view=((Activity)ctx).getWindow().getDecorView().findViewById( idTextProgress );
		    	textViewProgress  = (TextView)(view.findViewById( idTextProgress ));
		    	textViewProgress.setVisibility( View.GONE );
		    }
	
			onEnd(result);
		}
	}	
}
