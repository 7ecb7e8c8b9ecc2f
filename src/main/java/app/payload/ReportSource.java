/*
 * Extends TokenMarker with one accessor that supplies a FlowState.
 */
package app.payload;

import app.auth.flow.state.FlowState;

public interface ReportSource extends TokenMarker {
    FlowState getFlowState();
}
