package mono.android;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xamarin.Android runtime's registration entry point. A peer's static initializer
 * hands over its managed type and its __md_methods table; the real runtime binds each entry to the
 * managed handler with JNI RegisterNatives. Without managed code this binds each entry to the
 * peer's declared native method of that name and JNI signature, records the registration, and
 * fails as RegisterNatives does when an entry names no such method.
 */
public final class Runtime {

	/** One bound __md_methods entry: the native method and the managed handler it stands for. */
	public static final class Binding {
		public final Method method;
		public final String handler;

		Binding (Method method, String handler)
		{
			this.method = method;
			this.handler = handler;
		}
	}

	private static final Map<Class<?>, String> managedTypes = new LinkedHashMap<> ();
	private static final Map<Class<?>, List<Binding>> bindings = new LinkedHashMap<> ();

	private Runtime ()
	{
	}

	/**
	 * In the real runtime, register is a native method; here it is Java that fills two static
	 * maps, replacing any earlier record for the same class.
	 */
	public static synchronized void register (String managedType, Class<?> javaClass, String methods)
	{
		List<Binding> bound = new ArrayList<> ();
		for (String entry : methods.split ("\n")) {
			if (entry.isEmpty ())
				continue;
			// name:signature:handler, the handler naming its invoker type after a further colon
			String[] parts = entry.split (":", 3);
			if (parts.length < 3)
				throw new IllegalArgumentException ("Malformed method entry: " + entry);
			bound.add (new Binding (findNative (javaClass, parts [0], parts [1]), parts [2]));
		}
		managedTypes.put (javaClass, managedType);
		bindings.put (javaClass, Collections.unmodifiableList (bound));
	}

	private static Method findNative (Class<?> javaClass, String name, String signature)
	{
		for (Method method : javaClass.getDeclaredMethods ()) {
			if (Modifier.isNative (method.getModifiers ()) && method.getName ().equals (name)
					&& MethodType.methodType (method.getReturnType (), method.getParameterTypes ()).toMethodDescriptorString ().equals (signature))
				return method;
		}
		throw new NoSuchMethodError (javaClass.getName () + "." + name + signature);
	}

	/** The peers registered so far, each with its managed type. */
	public static synchronized Map<Class<?>, String> getRegisteredTypes ()
	{
		return new LinkedHashMap<> (managedTypes);
	}

	public static synchronized List<Binding> getBindings (Class<?> javaClass)
	{
		List<Binding> bound = bindings.get (javaClass);
		return bound == null ? Collections.<Binding>emptyList () : bound;
	}
}
