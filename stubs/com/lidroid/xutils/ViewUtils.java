/*
 * Stand-in for the xUtils 2 library (not served by any registry): only the members this app uses.
 * It sets the @ContentView layout, fills @ViewInject fields and binds the event annotations to
 * their methods by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object handler, final View view) {
        inject(handler, new Finder() {
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void inject(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    // The id is looked up in the whole activity or view. The library's parentId
                    // option on ViewInject is not read here.
                    View v = finder.find(viewInject.value());
                    if (v != null) {
                        try {
                            field.setAccessible(true);
                            field.set(handler, v);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bind(handler, method, finder);
            }
        }
    }

    private static void bind(final Object handler, final Method method, Finder finder) {
        method.setAccessible(true);
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View v = finder.find(id);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            call(handler, method, view);
                        }
                    });
                }
            }
        }
        OnLongClick onLongClick = method.getAnnotation(OnLongClick.class);
        if (onLongClick != null) {
            for (int id : onLongClick.value()) {
                View v = finder.find(id);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            Object result = call(handler, method, view);
                            return result instanceof Boolean && (Boolean) result;
                        }
                    });
                }
            }
        }
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        if (onItemClick != null) {
            for (int id : onItemClick.value()) {
                View v = finder.find(id);
                if (v instanceof AdapterView) {
                    ((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                            call(handler, method, parent, view, position, rowId);
                        }
                    });
                }
            }
        }
        OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
        if (onFocusChange != null) {
            for (int id : onFocusChange.value()) {
                View v = finder.find(id);
                if (v != null) {
                    v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View view, boolean hasFocus) {
                            call(handler, method, view, hasFocus);
                        }
                    });
                }
            }
        }
        OnCheckedChange onCheckedChange = method.getAnnotation(OnCheckedChange.class);
        if (onCheckedChange != null) {
            for (int id : onCheckedChange.value()) {
                View v = finder.find(id);
                if (v instanceof RadioGroup) {
                    ((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            call(handler, method, group, checkedId);
                        }
                    });
                }
            }
        }
    }

    private static Object call(Object handler, Method method, Object... args) {
        try {
            return method.invoke(handler, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
