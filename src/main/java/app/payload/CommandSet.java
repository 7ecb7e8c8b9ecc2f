package app.payload;

/**
 * Marker component with no members.
 */
public interface CommandSet extends Component {
}
