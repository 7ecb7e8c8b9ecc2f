package app.payload;

import api.listener.Challenge;

/**
 * Container view that gives the challenge.
 */
public interface ComponentView extends BaseComponent {
    Challenge getChallenge();
}
