package base.signup;

/**
 * The sign-up screen for the flavours that offer social media sign-up; here it is CreatAccount
 * itself.
 */
public class SocialMediaCreateAccount extends CreatAccount {
}
