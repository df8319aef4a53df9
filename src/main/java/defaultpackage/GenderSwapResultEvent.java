package defaultpackage;

/** The answer to OtherReportActivity's GenderSwapHelper (see ReportTabHelper). */
public class GenderSwapResultEvent extends ReportResultEvent<Object> {
}
