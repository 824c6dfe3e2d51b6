/*
 * Keeps up to four reusable FindState objects so lookups can reuse their collections. obtain hands
 * out a pooled state or a new one. The caller fills it, using checkAdd to pick which declarations
 * to keep, then calls recycle. Both pool operations lock the shared array.
 */
package app.events;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class FindStatePool {
	public static final ConcurrentHashMap cache;
	private static final int POOL_SIZE = 4;
	public static final FindState[] pool;

	static {
		cache = new ConcurrentHashMap();
		pool = new FindState[POOL_SIZE];
	}

	/**
	 * The list is copied first because the state is cleared and pooled. When all four slots are
	 * full, the state is not kept. Don't use findState after this call.
	 */
	public static ArrayList recycle(FindState findState) {

			ArrayList subscriberMethods = new ArrayList(findState.subscriberMethods);
			findState.subscriberMethods.clear();
			findState.eventTypeMethods.clear();
			findState.classByMethodKey.clear();
			findState.keyBuilder.setLength(0);
			findState.subscriberClass = null;
			findState.initialized = false;

			synchronized (pool) {
				for (int i = 0; i < POOL_SIZE; i++) {
					if (pool[i] == null) {
						pool[i] = findState;
						break;
					}
				}
			}

			return subscriberMethods;
	}

	/**
	 * Slots are scanned from index 0 and emptied on hand-out, so one state is never given to two
	 * callers.
	 */
	public static FindState obtain() {
		FindState state;

		synchronized (pool) {
			for (int i = 0; i < POOL_SIZE; i++) {
				if (pool[i] != null) {
					state = pool[i];
					pool[i] = null;
					return state;
				}
			}
		}

		state = new FindState();
		return state;
	}

	public static final class FindState {

		public final ArrayList subscriberMethods = new ArrayList();
		public final HashMap eventTypeMethods = new HashMap();
		public final HashMap classByMethodKey = new HashMap();
		public final StringBuilder keyBuilder = new StringBuilder(128);
		public Class<?> subscriberClass;

		public boolean initialized;

		/**
		 * Records the method's declaring class under "name>parameterType", e.g. "onEvent>app.Foo".
		 * Returns true when the key is new, or when the earlier class is the same as or a
		 * superclass of the new one. If a subclass declaration is already recorded (Child seen,
		 * then Parent), that entry is restored and false is returned.
		 */
		public final boolean checkAdd(Method method, Class<?> aClass) {
			StringBuilder stringBuilder = this.keyBuilder;
			stringBuilder.setLength(0);
			stringBuilder.append(method.getName()).append('>').append(aClass.getName());
			String key = stringBuilder.toString();
			Class<?> declaringClass = method.getDeclaringClass();
			Class<?> declaredClass = (Class) this.classByMethodKey.put(key, declaringClass);
			if (declaredClass != null && !declaredClass.isAssignableFrom(declaringClass)) {
				this.classByMethodKey.put(key, declaredClass);
				return false;
			}
			return true;
		}
	}
}
