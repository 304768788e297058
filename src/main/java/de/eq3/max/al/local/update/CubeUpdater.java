/*
 * Writes a firmware image to the cube with the given serial number and reports each stage to the
 * registered status handler. update reads the whole image and reaches the cube through a UDP
 * proxy. If the cube is in application mode it is first switched to the boot loader; then the
 * image is sent in 512-byte frames and the cube is rebooted. The handler is called without a null
 * check, so it must be set before update runs.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.update.UpdateStatusInfo;
import de.eq3.max.al.local.update.status.UpdateStatus;

import java.io.InputStream;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Writes a firmware image to a cube through its boot loader.
 */
public class CubeUpdater
{
  private static final Logger log = Logger.getLogger(CubeUpdater.class);
  private static final int FRAME_SIZE = 512;

  private IUpdateStatusHandler updateStatusHandler;

  public void
  setUpdateStatusHandler(IUpdateStatusHandler updateStatusHandler)
  {
    this.updateStatusHandler = updateStatusHandler;
  }

  public void
  update(String serialNumber, InputStream firmware)
  {
    this.updateStatusHandler.onUpdateStatus(new UpdateStatus(UpdateStatusInfo.BeginUpdate));
    try {
      byte[] image = firmware.readAllBytes();
      CubeUdpProxy proxy = new CubeUdpProxy(serialNumber);
      try {
        proxy.getNetworkAddress();
        if (proxy.getMode() == CubeMode.Application) {
          proxy.enterBootloader();
        }
        proxy.initUpdate();
        // Ceiling division: a 1300-byte image gives (1300 + 511) / 512 = 3 frames.
        int frames = (image.length + FRAME_SIZE - 1) / FRAME_SIZE;
        for (int index = 0; index < frames; ++index) {
          // The end index is capped at the image length, so the last frame is shorter and not
          // padded; in the 1300-byte case it holds 276 bytes.
          proxy.writeFrame(index, Arrays.copyOfRange(image, index * FRAME_SIZE,
                                                     Math.min(image.length, (index + 1) * FRAME_SIZE)));
          // Progress is the share of frames sent, in percent; 3 frames report 33, 66 and 100.
          this.updateStatusHandler.onUpdateStatus(new UpdateStatus(UpdateStatusInfo.Updating,
                                                                   (index + 1) * 100 / frames));
        }
        proxy.reboot();
      } finally {
        // The proxy is released even when a step throws, before any failure is reported.
        proxy.dispose();
      }
      this.updateStatusHandler.onUpdateStatus(new UpdateStatus(UpdateStatusInfo.UpdateSuccessful));
    } catch (Exception ex) {
      log.error("firmware update failed", ex);
      this.updateStatusHandler.onUpdateStatus(new UpdateStatus(UpdateStatusInfo.UpdateFailed));
    }
  }
}
