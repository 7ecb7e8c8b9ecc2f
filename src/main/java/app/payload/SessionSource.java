/*
 * Extends TokenMarker with one accessor that supplies a StepHandler.
 */
package app.payload;

import app.auth.flow.step.StepHandler;

public interface SessionSource extends TokenMarker {
    StepHandler getStepHandler();
}
