package crc643f46942d9dd1fff9;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the Java peer of Xamarin.Forms' FormsAppCompatActivity, the activity that hosts a
 * Forms application. The managed side does its work; here it is a plain AppCompatActivity.
 */
public class FormsAppCompatActivity extends AppCompatActivity {

	public FormsAppCompatActivity ()
	{
		// The real Xamarin.Forms peer then calls TypeManager.Activate for its managed type; this
		// constructor does not.
		super ();
	}
}
