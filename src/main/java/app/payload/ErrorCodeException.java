/*
 * Defines a checked exception that carries an integer error code and an optional cause, and turns
 * that code into readable text when asked. The code and cause are set by one of the two
 * constructors. This class offers no setters, so the thrower picks the code when building the
 * exception. getMessage works out its text from the code alone on every call, decoding stored
 * strings through CryptoUtils.decryptFixedString. Throwable's toString and getLocalizedMessage
 * both go through getMessage, so they show the same text. getCause is overridden to return the
 * cause kept in this class rather than the one held by Throwable.
 */
package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;

/**
 * An exception carrying an integer error code and an optional cause.
 */
public class ErrorCodeException extends Exception {
    /**
     * Holds the code given to either constructor; getMessage switches on it and getErrorCode
     * returns it unchanged. Any int is accepted, including zero or a positive value, and a code
     * with no matching case simply gets the default text.
     */
    private int errorCode;
    /**
     * Kept here instead of being passed to the Exception constructor, so Throwable's own cause
     * slot is never filled and only the getCause override below reports this value; it stays null
     * when the one-argument constructor is used.
     */
    private Throwable cause;

    /**
     * Generate an exception from an integer error code
     *
     * @param errorCode an integer error code
     */

    public ErrorCodeException(int errorCode) {
        // Implicitly calls the no-argument Exception constructor, so Throwable stores no message
        // text of its own; the text is produced later by getMessage from this code, and the cause
        // field keeps its default of null.
        this.errorCode = errorCode;
    }

    /**
     * Generate an exception from an integer error code and a Throwable
     *
     * @param errorCode an integer error code
     * @param cause     a {@link Throwable} cause
     */
    public ErrorCodeException(int errorCode, Throwable cause) {
        // Works like the single-argument form but also records the cause; a null cause is stored
        // as is, which gives the same getCause result as the other constructor.
        this.errorCode = errorCode;
        this.cause = cause;
    }

    /**
     * @return the integer error code representing the exception
     */
    public int getErrorCode() {
        // Returns the raw code, which callers can compare against the values listed in the
        // getMessage switch instead of parsing the message text.
        return errorCode;
    }

    /**
     * @return the underlying cause Throwable or null
     */
    @Override
    public Throwable getCause() {
        // Returns the field from this class rather than Throwable's internal cause, so code that
        // walks a cause chain by calling getCause sees the value passed to the two-argument
        // constructor, or null.
        return cause;
    }

    /**
     * @return a textual message matching the error code; codes without an entry
     * give the default text followed by the code
     */
    @Override
    public String getMessage() {
        // All texts are stored encoded and decoded through CryptoUtils.decryptFixedString
        String message = CryptoUtils.decryptFixedString("38B8237B6B0A220C9751D7BF0EB17469C7C93167") + errorCode;

        // Each case replaces the default text built just above, so for a listed code that default
        // is decoded and then thrown away. Codes are matched exactly, and only two unbroken blocks
        // are listed: -5737 through -5700, and -4534 through -4501. Any other value, for example 0
        // or -1, skips every case and returns the decoded default text with the code appended in
        // decimal. So -1 yields that text followed by the characters -1, with the minus sign kept.
        switch (errorCode) {
            // The cases from here down to -5700 each assign one fixed decoded text with nothing
            // appended, so the result depends only on which code matched.
            case -5737:
                message = CryptoUtils.decryptFixedString("20970B3572183E45944AC6B108F8786883CA6A2E8CE8818B");
                break;
            case -5736:
                message = CryptoUtils.decryptFixedString("20B33B66651A290C8446D7B91AF87467D7C56429C0EB84CCD5F1583B");
                break;
            case -5735:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38499603C1B108F0376FCDCF643592E886D199F2536758E63256DCF1B3CF92948CBC6EFB6CCCEF933E106FFCDC5F7C52E35E");
                break;
            case -5734:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38499603C1B108F03768D6C067678FFFC5C0D4E4486C1B");
                break;
            case -5733:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38459D4D85B313E47972C6DE2B2E8EEE8AD7CBF15F6115E1290A91D9B3C1DFA88BE823EC7A98A794235163FCC7577556EC19429AFCA4");
                break;
            case -5732:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38459D4D85B313E47972C6DE2B2E8EEE8AD7CBF15F6115EB23169BCCAFC1DFAD9AA629ED61CCEA8335052BFBDA162005AF13479AE2EBA5AC35201538");
                break;
            case -5731:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38459D4D85B313E47972C6DE2B2995E18985D6E61C7058F73201D2");
                break;
            case -5730:
                message = CryptoUtils.decryptFixedString("20970B356D132F438051C0B308B17169D1C16A33CEADACD199F9496641A7241DDCD0A2979E859AAB27F46880A9");
                break;
            case -5729:
                message = CryptoUtils.decryptFixedString("20970B3569183F5F9344C0F015FF7469D1DE6E2494AD89C0D7F3487D1BA70A1D92DFB387DF8C8ABB3AB96B89A7C0725168F1DE447050FB155D88BE");
                break;
            case -5728:
                message = CryptoUtils.decryptFixedString("20970B356A082040D24CD7F019FC6772DA82");
                break;
            case -5727:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C5A9751CCB615F27672CAC365678DE896D6D8F359355CE925178ECAA28C8BC199A73CF46898A9D60F052BF4CA456513ED150F93F5F2A7BC35310F7BEAD2AA");
                break;
            case -5726:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C5A9751CCB615F27672CAC365678DE896D6D8F3593515EA230B8FD9A08ADF8891AB21EB7B89E482661D6EF7D842791DAF3C4A95F7FEAEF83D271562ABDCE197FA46CD8F5BB30464D50BD41E5DAB");
                break;
            case -5725:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C5A9751CCB615F27672CAC365678DE896D6D8F359355BF22A14DCD7B5CF9A8C8FBC37B7");
                break;
            case -5724:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5A9751CCB615F27672CAC365678DE896D6D8F359355CE925178ECAA28C8BC199A73CF46898A9D60F052BF4CA456513ED150F93F5F2A7BC35310F7BEAD2AA");
                break;
            case -5723:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5A9751CCB615F27672CAC365678DE896D6D8F359355CE925178ECAA28C8BC193AD20FE7D84A9D60A1465FECB5E315EFA035BDBF2EFE6EE6472057EEACCE5D4B8179F9F1D");
                break;
            case -5722:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5A9751CCB615F27672CAC365678DE896D6D8F359355BF22A14DCD7B5CF9A8C8FBC37B7");
                break;
            case -5721:
                message = CryptoUtils.decryptFixedString("3EB33B666D12220C9946DCF015FF7469D1DE6E2494AD83CACBF95D611BA70F0CDCD5B29C8BC19DAD6EF16C94E692231262F4DE5A3F");
                break;
            case -5720:
                message = CryptoUtils.decryptFixedString("3EB33B666D12220C9946DCF015FF7469D1DE6E2494AD89C0D7F3487D1BA70A1D92DFB387DF8C8ABB3AB96B89A7C0725168F1DE447050FB155D88BE");
                break;
            case -5719:
                message = CryptoUtils.decryptFixedString("3EB33B666D12220C9946DCF012E47B6A83C3796785E095D1C0BA");
                break;
            case -5718:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5C804AD3B108F4376DC6D52B2E8EEE8AD7CBF15F6115E1290A91D9B3C1DFA88BE823EC7A98A794235163FCC7577556EC19429AFCA4");
                break;
            case -5717:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5C804AD3B108F4376DC6D52B2E8EFB84C9D0F012357CF3661C93DDB4CF918E8BE823F87D8FEFD6251D62FCD1423156FF184A96F5F8A7B47039036FA5");
                break;
            case -5716:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5C804AD3B108F4376DC6D52B338FE2C5C9D6FA5B3B15CB2F1595CCA28BDF9590E87BA83BCCE49E27036AFACB536340A1");
                break;
            case -5715:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C5C804AD3B108F4376DC6D52B2995E18985D6E61C7058F73201D2");
                break;
            case -5714:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C49824BC0BD19E3766A83C76E3EC0E48BC6D6E64E7056F3661E93CAAA8E8BCFDF813AB96499F48266136EB9D7536952EB154C92FDEBAAF6");
                break;
            case -5713:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C49824BC0BD19E3766A83C76E3EC0E48BD3D8F855711B");
                break;
            case -5712:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C49824BC0BD19E3766A83C76E3EC0F98ACA99F8537B52A9663495D5AE9B9A85DFBC21B93CDDB5D625196AEBDE556556FD0301");
                break;
            case -5711:
                message = CryptoUtils.decryptFixedString("3EB33A63610F6C49824BC0BD19E3766A83C76E3EC0E390C9D5B4536715E22B0888C1E9");
                break;
            case -5710:
                message = CryptoUtils.decryptFixedString("3EB724612414224F9D51D7B51FE53760CCDE662694A3C5ECCDB4516046F3661A9998AF8A87809BAD2DF0648DEBD8");
                break;
            case -5709:
                message = CryptoUtils.decryptFixedString("3EB724612414224F9D51D7B51FE5376AC6C26C3388A3C5E9DCFA5B615DA72B0D8FCCE78D9AC1CCFA6EFA618DF59725056EEBCC18");
                break;
            case -5708:
                message = CryptoUtils.decryptFixedString("3EB72461241339409E03CAA25CF47A76D7D525");
                break;
            case -5707:
                message = CryptoUtils.decryptFixedString("3DB73B6673123E48D257CABF5CFD7868C48C6435C0F98ACA99E7547A47F36858B0D1AA868B849BE83AF6298EE28231146EF79F0E3152E1140FCDA4AAA5B031200775FFDBF6C4E2");
                break;
            case -5706:
                message = CryptoUtils.decryptFixedString("3DB73B6673123E48D24DD0BC10B1787483C9663794F4CB");
                break;
            case -5705:
                message = CryptoUtils.decryptFixedString("38A52D67241428499C57CCB615F46526D7C364678CE28BC299FB4E3541E829588FD0A89D8BCFDF8427F46098E292660564B9DD536544EA1541DBA4AAA7B634725022ABDDECD6BE138E9856A0052B");
                break;
            case -5704:
                message = CryptoUtils.decryptFixedString("38A52D67241428499C57CCB615F46526CDD9672BC0E29785DCF94C614CA9");
                break;
            case -5703:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C49824BC0BD19E3766A83C76E3EC0E48BC6D6E64E7056F3661E93CAAA8E8BCFDF813AB96499F48266136EB9D7536952EB154C92FDEBAAF6");
                break;
            case -5702:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C49824BC0BD19E3766A83C76E3EC0E48BD3D8F855711B");
                break;
            case -5701:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C49824BC0BD19E3766A83C76E3EC0F98ACA99F8537B52A9663495D5AE9B9A85DFBC21B93CDDB5D625196AEBDE556556FD0301");
                break;
            case -5700:
                message = CryptoUtils.decryptFixedString("2EBA21706A096C49824BC0BD19E3766A83C76E3EC0E390C9D5B4536715E22B0888C1E9CFB2948CBC6EFB6CCCE6D62E1473F8DB53725AE21143DBE3FEB4B13E3548");
                break;
            // The second block, -4534 through -4501, mixes fixed texts with messages that put a
            // number between two decoded parts.
            case -4534:
                message = CryptoUtils.decryptFixedString("3EBE296761196C5F9740D7B508B17973CFC02B2892AD80C8C9E0453B15CA330B8898A58ADF80DFA02BE16888E2952F1C6AF59F456541E61E48D5");
                break;
            case -4533:
                message = CryptoUtils.decryptFixedString("24B82B7A760F294F8603C0BE1FE36E76D7C96F6784EC91C499F2536758E63256DCF5B29C8BC19DAD6EF82984E28E27156EFAD65B705FAF035B89F9E4A1F6");
                break;
            case -4532:
                message = CryptoUtils.decryptFixedString("28B82B677D0D38499603C1B108F03768D6C067678FFFC5C0D4E4486C1BA70B0D8FCCE78D9AC19EE826FC718DE393251866F8D3166247FD19419CBE");
                break;
            case -4531:
                message = CryptoUtils.decryptFixedString("24B82B7A760F294F8603D6B50FE27E69CD8C602299AD83CACBF95D611BA70F0CDCD5B29C8BC19DAD6EF829DFB5D62E1473F8DB53725AE21143DBE3FEB4B13E3548");
                break;
            case -4530:
                message = CryptoUtils.decryptFixedString("24B82B7A760F294F8603D6B50FE27E69CD8C602299AD89C0D7F3487D1BA70F0CDCD5B29C8BC19DAD6EF829DFB5D62E1473F8DB53725AE21143DBE3FEB4B13E3548");
                break;
            case -4529:
                message = CryptoUtils.decryptFixedString("23A3247924123E0C974ED5A405B16463D0DF62288EAD8EC0C0BA1C5C41A72B0D8FCCE78D9AC19EE87DAB2984E28E27156EFAD65B705FAF035B89F9E4A1F6");
                break;
            case -4528:
                message = CryptoUtils.decryptFixedString("39BE2D356715294F9950D0BD5CF27668CDC37F6782E8C5D3D8F8557154F3231CD2");
                break;
            case -4527:
                // Built in three pieces: a decoded prefix, the int 512 appended as the characters
                // 512, and a short decoded suffix. StringBuilder.append(int) writes the decimal
                // form, so changing the number changes the text directly without touching any
                // encoded string.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("3EBE296761196C489357C4F010F47961D7C42B338FE2C5C9D6FA5B3B15CA2700DCD4A281989597E827EA29")).append(512).append(CryptoUtils.decryptFixedString("43")).toString();
                break;
            case -4526:
                // Uses the same suffix string as case -4527 with the number 4 in between, so these
                // two messages differ only in their prefix and number.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("3EBE296761196C489357C4F010F47961D7C42B338FE2C5D6D1FB4E611BA70B119298AB8A91868BA06EF07ACC")).append(4).append(CryptoUtils.decryptFixedString("43")).toString();
                break;
            case -4525:
                message = CryptoUtils.decryptFixedString("3EBE296761196C489357C4F010F47961D7C42B2995E18985D6E61C7058F73201D2");
                break;
            case -4524:
                message = CryptoUtils.decryptFixedString("28A43A7A765D3B449B4FC0F01FF97265C8C56520C0F98DC099FA537B56E27C5888D0A2CF9B849CBA37E97D89E3D6281E65FADA167840AF1E408FB0EFB7AD313E4662E49EF0DFA95283835DB11325C117D80F46A565EA44E75FE4AC1BE5A31079D150ACFC15952E7337AE8F111E");
                break;
            case -4523:
                // Has the same three-part shape with 32 in the middle. Its suffix string is shared
                // by many of the later cases, so -4523, -4522 and -4521 all end the same way and
                // differ only in their prefix.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603F6B50EE7727483C5652E94E484C999E2597641E834589AD7B5829E95D1E803EC7A98A79423516AB9")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4522:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603F6B50EE7727483C5652E94E484C999E2597641E8345890DDA9888B89D1E803EC7A98A79423516AB9")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4521:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("3EB33A63610F6C459C4AD1B91DFD3770C6CF7F2892AD8BD0D5F81C7A47A723158CCCBEC1DFAC8ABB3AB96B89A79766")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4520:
                message = CryptoUtils.decryptFixedString("24B82B7A760F294F8603FD952ED23760CCDE662694A3C5E8CCE7483557E266199298AF8A87809BAD2DF0648DEBD6350579F0D1513F");
                break;
            case -4519:
                message = CryptoUtils.decryptFixedString("24B82B7A760F294F8603FD963DD53760CCDE662694A3C5E8CCE7483557E266199298AF8A87809BAD2DF0648DEBD6350579F0D1513F");
                break;
            case -4518:
                message = CryptoUtils.decryptFixedString("35900951241339409E03CAA25CF47A76D7D52567ADF896D199F6593554E9661099C0A68B9A8296A52FF5299FF3842F1F6CB7");
                break;
            case -4517:
                // Appends 8 instead of 32 but keeps the shared suffix, and the next two cases,
                // -4516 and -4515, do the same.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6BC15F4797283C2642983E8C5C3D6E6517441A9663589CBB3CF9D84DFA96E")).append(8).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4516:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6BC15F4797283C2642983E8C5C9DCFA5B615DA9663589CBB3CF9D84DFA96E")).append(8).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4515:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("2EBA21706A096C429D4DC6B55CFF626ACF8C6435C0E888D5CDED123578F2350CDCDAA2CF9EC1")).append(8).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4514:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E0BE1FE36E76D7C96F678EE28BC6DCE71C735AF52B198896E7A28A928BE82CFC298DA7")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4513:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E0BE1FE36E76D7C96F678EE28BC6DCE71C7950E9210C9496E7A28A928BE82CFC298DA7")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4512:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("28B82B677D0D38499603CBBF12F2727583C27E2B8CAD8AD799F1516541FE6858B1CDB49BDF839AE82FB9")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4511:
                // Cases -4511 through -4509 append 128 and cases -4508 through -4506 append 64,
                // each followed by the same shared suffix.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E0BE1FE36E76D7C96F6793E897D3DCE61C6540E52A119F98AC8A86C199A73CF46898A9D60B0478ED9F547413EE50")).append(128).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4510:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E0BE1FE36E76D7C96F6793E897D3DCE61C6540E52A119F98AC8A86C193AD20FE7D84A9D60B0478ED9F547413EE50")).append(128).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4509:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("28B82B677D0D38499603D6B50EE7727483DC7E258CE48685D2F145355BF22A14DCD7B5CF9A8C8FBC37B729A1F285325169FC9F5731")).append(128).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4508:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6BC15F4797283DC792E96EC91C099FF596C15E1290A91D9B3C1DFAC8ABB3AB96B89A79766")).append(64).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4507:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6BC15F4797283DC792E96EC91C099FF596C15EB23169BCCAFC1DFAC8ABB3AB96B89A79766")).append(64).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4506:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("2EBA21706A096C5C804AD3B108F4376DC6D52B2995E18985D6E61C7058F73201D2988A9A8C95DFAA2BB968CC")).append(64).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4505:
                // Cases -4505 through -4503 go back to 32, again followed by the shared suffix.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6982FB17C63DA8C6D2892E084D197B4716046F3661A9998A6CF")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4504:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("24B82B7A760F294F8603E6982FB17C63DA8C67228EEA91CD97B4716046F3661A9998A6CF")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4503:
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("2E9E1B356F18350C9C56C9BC5CFE6526C6C17B3399A3C5E8CCE7483557E26619")).append(32).append(CryptoUtils.decryptFixedString("4DBE2D6D6519294F9B4EC4BC5CE26374CAC26C69")).toString();
                break;
            case -4502:
                // Appends 512, but ends with a different decoded suffix from the shared one used
                // by the cases above.
                message = new StringBuilder().append(CryptoUtils.decryptFixedString("2CB53C7C721C38459D4D85A01DE26471CCDE6F6794E28A85D5FB52721BA70A1191D1B38A9BC18BA76E")).append(512).append(CryptoUtils.decryptFixedString("4DB52074761C2F589751D6FE")).toString();
                break;
            case -4501:
                // The last listed code takes a plain decoded text. The switch has no default
                // branch because the value assigned before it already covers every unmatched code.
                message = CryptoUtils.decryptFixedString("24B83C7076132D40D246D7A213E3");
                break;
        }

        // The text is rebuilt on each call rather than cached, so each call to getMessage,
        // toString or getLocalizedMessage repeats the decoding work.
        return message;
    }
}
