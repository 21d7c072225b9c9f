/*
 * Plain bean that summarizes one test: its name and the counts of total, right, wrong and
 * unattempted questions. The counts are Strings, so any arithmetic on them needs parsing first,
 * and the package-private fields start null.
 */
package com.tallaza.pojo;

public class TestWisePoJo
{
	String TestName ;
	
	String TotatQues ;
	
	String RightQues ;
	
	String WrongQues ;
	
	String UnAttempt = null ;

	public String getTestName() {
		return TestName;
	}

	public void setTestName(String testName) {
		TestName = testName;
	}

	public String getTotatQues() {
		return TotatQues;
	}

	public void setTotatQues(String totatQues) {
		TotatQues = totatQues;
	}

	public String getRightQues() {
		return RightQues;
	}

	public void setRightQues(String rightQues) {
		RightQues = rightQues;
	}

	public String getWrongQues() {
		return WrongQues;
	}

	public void setWrongQues(String wrongQues) {
		WrongQues = wrongQues;
	}

	public String getUnAttempt() {
		return UnAttempt;
	}

	public void setUnAttempt(String unAttempt) {
		UnAttempt = unAttempt;
	}

}
