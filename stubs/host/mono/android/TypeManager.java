package mono.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xamarin.Android runtime's type manager. A peer's constructor asks it to create
 * the managed object behind the Java instance; without managed code this records the activation:
 * the managed type, the constructor's signature and its arguments.
 */
public final class TypeManager {

	public static final class Activation {
		public final String typeName;
		public final String signature;
		public final Object instance;
		public final List<Object> args;

		Activation (String typeName, String signature, Object instance, Object[] args)
		{
			this.typeName = typeName;
			this.signature = signature;
			this.instance = instance;
			this.args = Collections.unmodifiableList (Arrays.asList (args));
		}
	}

	private static final List<Activation> activations = new ArrayList<> ();

	private TypeManager ()
	{
	}

	public static synchronized void Activate (String typeName, String signature, Object instance, Object[] args)
	{
		// The real Activate creates the managed object through native code; this one only records
		// the call.
		activations.add (new Activation (typeName, signature, instance, args));
	}

	public static synchronized List<Activation> getActivations ()
	{
		return new ArrayList<> (activations);
	}
}
