// Working replacement for the xUtils 2 class ViewUtils, which no registry serves: only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Fills @ViewInject fields and binds @OnClick, @OnItemClick and @OnRadioGroupCheckedChange methods. */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects the activity's own fields and methods from its content views. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Injects the fields and methods of target (a holder, fragment, ...) from the views under root. */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bindMethod(target, root, method);
            }
        }
    }

    private static void bindMethod(final Object target, View root, final Method method) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
        if (onClick == null && onItemClick == null && onChecked == null) {
            return;
        }
        method.setAccessible(true);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> call(method, target, v));
                }
            }
        }
        if (onItemClick != null) {
            for (int id : onItemClick.value()) {
                View view = root.findViewById(id);
                if (view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemClickListener(
                            (parent, v, position, rowId) -> call(method, target, parent, v, position, rowId));
                }
            }
        }
        if (onChecked != null) {
            for (int id : onChecked.value()) {
                View view = root.findViewById(id);
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(
                            (group, checkedId) -> call(method, target, group, checkedId));
                }
            }
        }
    }

    private static void call(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }
}
