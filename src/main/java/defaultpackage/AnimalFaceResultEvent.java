package defaultpackage;

/** The answer to OtherReportActivity's AnimalFaceHelper (see ReportTabHelper). */
public class AnimalFaceResultEvent extends ReportResultEvent<Object> {
}
