package com.lorbezo.requirement.autosar;

import java.lang.reflect.Method;
import java.util.Map;

public class IdentifiableUtil {

	/**
	 * Returns the Map retrieved from the Identifiable extensions, or null if there is none.
	 */
	public static Map<String, Object> getExtensions(Object identifiable) {
		Map<String, Object> extensions = null;		
		if (identifiable != null) {
			try {
				Method method = identifiable.getClass().getMethod("getExtensions");
				Object result = method.invoke(identifiable);
				if (result instanceof Map<?, ?>) {
					extensions = (Map<String, Object>) result;
				}
			} catch (Exception exc) {
				// it was not an identifiable
			}
		}
		return extensions;
	}

}
