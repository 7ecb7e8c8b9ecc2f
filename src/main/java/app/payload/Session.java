package app.payload;

/**
 * Adds no members; it only joins the TokenMarker type.
 */
public interface Session extends TokenMarker {

}
