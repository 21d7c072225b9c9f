/*
 * Plain bean for one question and one of its options: the question id and text, the option's title
 * and text, an IsRight flag and a test id. Every value, IsRight included, is kept as a String, so
 * callers compare or parse text rather than booleans or numbers.
 */
package com.tallaza.pojo;

public class QuizQuesAnswerPojo
{

	private String QuesId ;

	private String QuesDesc ;

	private String OptionTitle ;

	private String OptionDesc ;

	private String IsRight ;

	private String TestId = null ;

	
	public String getQuesId() {
		return QuesId;
	}

	public void setQuesId(String quesId) {
		QuesId = quesId;
	}

	public String getQuesDesc() {
		return QuesDesc;
	}

	public void setQuesDesc(String quesDesc) {
		QuesDesc = quesDesc;
	}

	public String getOptionTitle() {
		return OptionTitle;
	}

	public void setOptionTitle(String optionTitle) {
		OptionTitle = optionTitle;
	}

	public String getOptionDesc() {
		return OptionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		OptionDesc = optionDesc;
	}

	public String getIsRight() {
		return IsRight;
	}

	public void setIsRight(String isRight) {
		IsRight = isRight;
	}

	public String getTestId() {
		return TestId;
	}

	public void setTestId(String testId) {
		TestId = testId;
	}

}
