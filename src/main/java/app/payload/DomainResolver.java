package app.payload;

/**
 * Gives the domain that a validation request carries (field 62, which the encoder checks as a
 * domain): the client's, which is the account's password as a login fills it in. The request is
 * signed with the account's ready channel, which SignedRequestSigner opens with that domain.
 */
class DomainResolver {
    String resolve(ConnectionFactory factory) {
        return new ModuleNameReader().readModuleName(factory);
    }
}
