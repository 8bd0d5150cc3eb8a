/*
 * Contract for one running disaster: started with a context, ticked until tick() returns false,
 * then ended, with an optional reason when start refuses.
 */
package com.dalbera.disasterscataclysm.disaster;

import org.jetbrains.annotations.Nullable;

public interface Disaster {
    DisasterType getType();

    boolean start(DisasterContext context);

    boolean tick();

    void end();

    @Nullable
    default String getFailureReasonKey() {
        return null;
    }

    default Object[] getFailureReasonArgs() {
        return new Object[0];
    }
}
