package app.payload;

/**
 * Reads a token from the entry the factory creates under this class's name.
 */
public class ModuleNameReader {

	public String readModuleName(ConnectionFactory connectionFactory) {
		TokenProvider moduleEntry = (TokenProvider) connectionFactory.create(ModuleNameReader.class.getName());
		return moduleEntry.getToken();
	}
}
