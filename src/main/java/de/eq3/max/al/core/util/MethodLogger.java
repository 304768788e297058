/*
 * Three hooks for code that intercepts method calls. Each builds its message from the given
 * prefix, the declaring class's simple name and the method name. Calls and results go to log4j at
 * info level, and exceptions at error level with their stack trace.
 */
package de.eq3.max.al.core.util;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Logs calls, results and exceptions of methods not marked with {@link IgnoreLogging}.
 */
public class MethodLogger
{

  private static final Logger log = Logger.getLogger(MethodLogger.class);

  public void methodCalled(String prefix, Method method, Object[] args) {
    if (isLogged(method)) {
      log.info(prefix + name(method) + Arrays.deepToString(args));
    }
  }

  public void methodReturned(String prefix, Method method, Object value) {
    if (isLogged(method)) {
      log.info(prefix + name(method) + " returned " + value);
    }
  }

  public void exceptionThrown(String prefix, Method method, Throwable exception) {
    if (isLogged(method)) {
      log.error(prefix + name(method) + " threw " + exception, exception);
    }
  }

  private boolean isLogged(Method method) {
    // A null method is still logged, with "?" as its name.
    return method == null || !method.isAnnotationPresent(IgnoreLogging.class);
  }

  private String name(Method method) {
    return method == null ? "?" : method.getDeclaringClass().getSimpleName() + "." + method.getName();
  }
}
