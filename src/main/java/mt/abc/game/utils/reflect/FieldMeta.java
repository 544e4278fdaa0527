/*
 * Field-only annotation kept at runtime, so reflection can read its description string.
 */
package mt.abc.game.utils.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段说明: 资源类里是资源路径, Cmd里是命令的名称. 运行时通过反射读取.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMeta {
	String description();
}
