/*
 * Static user-feedback helpers: a titled alert with a single OK button, a short toast, and result
 * codes for dialog button callbacks.
 */
package com.lantario.santjordi2014.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class Msg
{

public static void ok(final Context parent, String nom, String msg)
   {
      AlertDialog.Builder alert = new AlertDialog.Builder(parent);

      alert.setTitle(nom);
      alert.setMessage(msg);

      // With a null listener the button only closes the dialog.
      alert.setPositiveButton(parent.getText(android.R.string.ok), null);
      alert.show();
   }
 public static void show(final Context parent, String msg){
	 Toast.makeText( parent, msg, Toast.LENGTH_SHORT).show();  
 }  
	  public interface OnClick{
		  final static int BT_NO_CANCEL   =2;
		  final static int BT_YES_OK =1;
		  
		  void onClick(int result, Object optData);
	  }
}
