/*
 * Spring component that runs one firmware update at a time on a background daemon thread.
 * performUpdate records the serial, resets the status and starts run. run loads the bundled
 * firmware.enc resource and hands it to a CubeUpdater, which reports progress back through
 * onUpdateStatus; getStatus returns the latest report. Run's finally block clears the in-progress
 * flag, so after an error is logged a new update can start.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.al.core.update.UpdateStatusInfo;
import de.eq3.max.al.local.update.status.InvalidUpdateStatus;
import de.eq3.max.al.local.update.status.UpdateStatus;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component("cubeUpdateService")
public class CubeUpdateService
    implements ICubeUpdateService, IUpdateStatusHandler, Runnable
{
  private static final Logger log = Logger.getLogger(CubeUpdateService.class);
  private static final String FIRMWARE_FILENAME = "firmware.enc";
  private IUpdateStatus status;
  private String serialNumber;
  private boolean inProgress;

  public
  CubeUpdateService()
  {
    // Before any update has started, callers see this placeholder status.
    this.status = InvalidUpdateStatus.getInstance();
    this.inProgress = false;
  }

  @Override
  public IUpdateStatus
  getStatus()
  {
    return this.status;
  }

  @Override
  public synchronized IUpdateStatus
  performUpdate(String serialNumber) throws UpdateAlreadyInProgressException
  {
    // Check and set happen inside one synchronized method, so two concurrent calls cannot both
    // start an update; the second gets UpdateAlreadyInProgressException.
    if (!isInProgress()) {
      this.status = new UpdateStatus(UpdateStatusInfo.BeginUpdate);
      this.serialNumber = serialNumber;
      this.inProgress = true;

      Thread thread = new Thread(this, "CubeUpdateService");
      // A daemon thread does not keep the JVM alive if the application shuts down mid-update.
      thread.setDaemon(true);
      thread.start();

      return this.status;
    } else {
      throw new UpdateAlreadyInProgressException();
    }
  }

  @Override
  public void
  onUpdateStatus(IUpdateStatus status)
  {
    this.status = status;
  }

  @Override
  public void
  run()
  {
    try {
      // Loaded from the class path; getResourceAsStream returns null when the resource is missing,
      // and that null is passed on as is.
      InputStream stream = getClass().getClassLoader()
          .getResourceAsStream(FIRMWARE_FILENAME);
      CubeUpdater updater = new CubeUpdater();
      updater.setUpdateStatusHandler(this);
      updater.update(this.serialNumber, stream);
    } catch (Throwable ex) {
      // Throwable is caught so that even errors reach the log and the finally block still resets
      // the flag.
      log.error(ex.getMessage(), ex);
    } finally {
      this.inProgress = false;
    }
  }

  private synchronized boolean
  isInProgress()
  {
    return this.inProgress;
  }
}
