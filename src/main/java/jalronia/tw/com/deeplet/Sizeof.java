package jalronia.tw.com.deeplet;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Packed byte size of a protocol field or struct as the code lays it out, with no padding:
 * boolean, byte and char 1, short 2, int 4, long 8, an array the sum of its elements, an object the
 * sum of its instance fields in declaration order, null 0. The *_Size bookkeeping fields of the
 * struct classes are not part of the layout and are skipped. Primitives arrive boxed, so a value
 * picked at run time is measured by what it holds.
 */
class Sizeof
{
	static int sizeof(Object o)
	{
		if (o == null)
			return 0;
		if (o instanceof Boolean || o instanceof Byte || o instanceof Character)
			return 1;
		if (o instanceof Short)
			return 2;
		if (o instanceof Integer || o instanceof Float)
			return 4;
		if (o instanceof Long || o instanceof Double)
			return 8;
		Class<?> c = o.getClass();
		int size = 0;
		if (c.isArray()) {
			int n = Array.getLength(o);
			// A primitive array is its length times the element size, e.g. char[9] is 9 and
			// short[4] is 8.
			if (c.getComponentType().isPrimitive())
				return n * primitive(c.getComponentType());
			for (int i = 0; i < n; i++)
				size += sizeof(Array.get(o, i));
			return size;
		}
		// Superclass fields are counted too; since the sizes are summed, field order does not
		// change the result.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Synthetic fields, such as an inner class's reference to its outer object, would
				// otherwise count the outer object.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getName().endsWith("_Size"))
					continue;
				if (f.getType().isPrimitive()) {
					size += primitive(f.getType());
					continue;
				}
				// Needed to read private fields.
				f.setAccessible(true);
				try {
					// A null field counts 0, so an array not yet allocated adds nothing.
					size += sizeof(f.get(o));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return size;
	}

	private static int primitive(Class<?> t)
	{
		if (t == short.class)
			return 2;
		if (t == int.class || t == float.class)
			return 4;
		if (t == long.class || t == double.class)
			return 8;
		return 1; // boolean, byte, char
	}
}
