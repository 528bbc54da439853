package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A constant known by its name; fromName finds it among the public static fields of its class.
 */
public class NamedConstant {
	private final String name;

	protected NamedConstant(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The constant of type with the given name, or null if name is null or no constant has it.
	 */
	public static NamedConstant fromName(String name, Class type) {
		if (name == null) {
			return null;
		}
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
				try {
					NamedConstant value = (NamedConstant) field.get(null);
					if (value != null && name.equals(value.name)) {
						return value;
					}
				} catch (IllegalAccessException ignored) {
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
