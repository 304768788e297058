package de.eq3.max.al.core;

import de.eq3.max.cl.exception.ClientException;

import org.springframework.stereotype.Component;

/**
 * Turns any exception of the application layer into the client's exception.
 */
@Component("clientExceptionTranslator")
public class ClientExceptionTranslator
{

  public ClientException translateException(Throwable exception) {
    return new ClientException(exception.getMessage(), exception);
  }
}
