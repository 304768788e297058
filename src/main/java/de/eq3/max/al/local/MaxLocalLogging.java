/*
 * Logs each call to, and each result from, the cube gateway and the local API through one
 * MethodLogger; for the local API it also logs exceptions and rethrows them as translated client
 * exceptions. Each advice first resolves the invoked Method on the target's runtime class. The
 * aspect has the lowest ordering precedence among ordered aspects.
 */
package de.eq3.max.al.local;

import de.eq3.max.al.core.ClientExceptionTranslator;
import de.eq3.max.al.core.util.MethodLogger;
import de.eq3.max.cl.exception.ClientException;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Local Api logging aspect.
 */
@Component
@Aspect @Order(Integer.MAX_VALUE)
public class MaxLocalLogging
{

  private static final Logger log = Logger.getLogger(MaxLocalLogging.class);

  private static final String EMPTY = "";

  @Autowired
  private ClientExceptionTranslator exceptionTranslator;

  /**
   * One logger instance is shared by all three advice methods, and each passes the same prefix
   * constant.
   */
  private final MethodLogger methodLogger = new MethodLogger();

  /**
   * Call to IL.
   */
  @Pointcut("execution(* de.eq3.max.il.local.CubeGateway.*(..))")
  public void integrationLayer() {
  }

  /**
   * Call to Max!Local Api.
   */
  @Pointcut("execution(* de.eq3.max.al.local.MaxLocalApi.*(..))")
  public void communicationLayer() {
  }

  @Before("integrationLayer() || communicationLayer()")
  public void logMethodCall(JoinPoint pjp) {
    methodLogger.methodCalled(EMPTY, getMethod(pjp), pjp.getArgs());
  }

  @AfterReturning(pointcut = "integrationLayer() || communicationLayer()", returning = "value")
  public void logMethodResult(JoinPoint pjp, Object value) {
    methodLogger.methodReturned(EMPTY, getMethod(pjp), value);
  }

  /**
   * Only local API calls are covered, so exceptions from the cube gateway pass through this aspect
   * without being logged or translated.
   */
  @AfterThrowing(pointcut = "communicationLayer()", throwing = "ex")
  public void logAndTranslateException(JoinPoint pjp, Throwable ex) throws ClientException {
    methodLogger.exceptionThrown(EMPTY, getMethod(pjp), ex);
    // The translated exception replaces the original one, so callers of the local API see only
    // what the translator returns.
    throw exceptionTranslator.translateException(ex);
  }

  @SuppressWarnings("UseSpecificCatch")
  private Method getMethod(JoinPoint pjp) {
    try {
      MethodSignature signature = (MethodSignature)pjp.getSignature();
      // Looks up the public method with the same name and parameter types on the concrete target
      // class, not on the signature's declaring type.
      return pjp.getTarget().getClass().getMethod(
          signature.getName(), signature.getMethod().getParameterTypes());
    }
    catch (Exception e) {
      log.error("Can not access annotation", e);
      // Any failure, such as a method that is missing or not public, is logged and yields null.
      // The null is then passed to the method logger and does not abort the advised call.
      return null;
    }
  }
}
